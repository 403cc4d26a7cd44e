/*
 * Mutable holder for one Wi-Fi record whose field names match the keys of the JSON rows the tests
 * serve; every field is public, and most also have a getter and a setter.
 */
package com.evletra.wifimienphi.Object;

public class wifiobj {
    /**
     * Until they are set, the numbers stay 0 and the strings null.
     */
    public int wifiid, khoangcach, myvote, vote;
    public String ten, matkhau, diachi, toado;
    public double latitude, longitude;

    public int getWifiid() { return wifiid; }
    public void setWifiid(int wifiid) { this.wifiid = wifiid; }
    public String getTen() { return ten; }
    public void setTen(String ten) { this.ten = ten; }
    public String getMatkhau() { return matkhau; }
    public void setMatkhau(String matkhau) { this.matkhau = matkhau; }
    public String getDiachi() { return diachi; }
    public void setDiachi(String diachi) { this.diachi = diachi; }
    public int getKhoangcach() { return khoangcach; }
    public void setKhoangcach(int khoangcach) { this.khoangcach = khoangcach; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    /**
     * toado and myvote have setters but no getters, so code that reads them uses the fields.
     */
    public void setToado(String toado) { this.toado = toado; }
    public void setMyvote(int myvote) { this.myvote = myvote; }
    public int getVote() { return vote; }
    public void setVote(int vote) { this.vote = vote; }
}
