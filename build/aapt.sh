#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes) and lets Debian's aapt
# make R for the app and its libraries and pack resources and manifest into target/app.apk.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
res=(); pkgs=()
for a in $T/aars/*.aar; do d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"; done
# Debian's aapt is older than these AARs: spell <id> tags as items and drop attributes that a
# styleable lists twice, or that give a format to an android: attribute.
python3 - $T/aars/*/res/values/values.xml <<'PY'
import re, sys
for path in sys.argv[1:]:
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', open(path).read())
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    def dedupe(m):
        seen = set()
        def keep(a):
            if a.group(1) in seen: return ""
            seen.add(a.group(1)); return a.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*/>', keep, m.group(0))
    open(path, "w").write(re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S))
PY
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
