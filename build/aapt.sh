#!/usr/bin/env bash
# Puts the classes of every unpacked AAR on the class path (target/classes) and lets Debian's aapt
# make R for the app and its libraries and pack resources and manifest into target/app.apk.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
res=(); pkgs=()
for d in $T/aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  ${extra:+--extra-packages $extra} -F $T/app.apk
