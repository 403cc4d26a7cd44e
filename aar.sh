#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks each AAR that the dependencies bring into its own folder,
# puts its classes in target/classes, and has aapt compile the app's resources over theirs into
# target/app.apk, with R.java for the app and for each AAR's package.
set -eu
t=$PWD/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=() pkgs= i=0
for a in $(find "$t/aar" -name '*.aar' | sort); do
  d=$t/aar-x/$((i++))
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "${pkgs#:}" -F "$t/app.apk"
