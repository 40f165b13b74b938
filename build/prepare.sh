#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml) and does what Maven can't for an Android app:
#  1. unpacks the AARs that Maven copied and puts their classes on the class path (target/classes, target/test-classes);
#  2. copies the sources to build into target/src: src/main/java and stubs/java, less build/excluded.txt;
#     and lists the classes that carry ARouter's annotations in target/route-classes.txt;
#  3. runs Debian's aapt: R for the app package and for every package whose R the code names, and the
#     resources apk that Robolectric loads, named in com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
app_package=$1
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$t/classes" "$t/test-classes/com/android/tools"
unpack() { # aar-folder classes-folder
  for aar in "$1"/*.aar; do
    local d=${aar%.aar}
    if [ "$1" = "$t/test-aars" ] && [ -f "$t/aars/${aar##*/}" ]; then continue; fi
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$aar" -d "$d" classes.jar 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"

rm -rf "$t/src"
mkdir -p "$t/src"
(cd src/main/java && find . -type f | sed 's|^\./||' | sort \
  | { grep -vxFf <(grep -v '^#' ../../../build/excluded.txt | grep .) || true; } \
  | tar -cf - -T -) | tar -xf - -C "$t/src"
if [ -d stubs/java ]; then cp -r stubs/java/. "$t/src/"; fi
# The classes that carry ARouter's @Route or @Autowired, for build/routes.sh.
grep -rlE '^\s*@(Route|Autowired)\b' --include=*.kt --include=*.java "$t/src" | sort | while read -r f; do
  echo "$(sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$f" | head -n 1).$(basename "${f%.*}")"
done > "$t/route-classes.txt"

packages=$( { for m in "$t"/aars/*/AndroidManifest.xml; do
                sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1
              done
              grep -rhoE '^import [A-Za-z0-9_.]+\.R(\$[a-z]+)?;?\s*$' "$t/src" | sed -E 's/^import (.*)\.R.*/\1/'
              grep -v '^#' build/r-packages.txt || true
            } | grep -vx "$app_package" | sort -u | paste -sd: -)
res=(-S src/main/res)
# support-compat is there for its classes (ARouter starts activities through its ActivityCompat); its res
# repeats androidx core's attributes.
for d in "$t"/aars/*/res; do [ -d "$d" ] && [[ $d != */support-compat-* ]] && res+=(-S "$d"); done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$t/src" -F "$t/resources.ap_" --extra-packages "$packages"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$app_package
EOF
