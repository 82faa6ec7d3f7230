#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes
# on the class path, compiles all resources with Debian's aapt v1 and writes Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
res_args=() pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  out=$T/classes; [[ $name == androidx.test* ]] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ -d "$dir/res" ] || continue
  # aapt v1 rewrites: <id name> items, format= on android: attrs, forward @id references
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' -e 's#<attr format="[^"]+" (name="android:)#<attr \1#g' {} +
  ids=$( (grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" || true) | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#')
  mkdir -p "$dir/res/values"
  printf '<resources>\n%s\n</resources>\n' "$ids" > "$dir/res/values/aapt_ids.xml"
  res_args+=(-S "$dir/res")
  pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  case $pkg in com.example.betterflix|androidx.fragment|com.eightbitlab.blurview) ;;
    *) [ -s "$dir/R.txt" ] && pkgs+=("$pkg") ;; esac
done
aapt package -f --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${res_args[@]}" -m -J $T/generated-sources/aapt -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f $T/generated-sources/aapt/com/example/betterflix/R.java
# Every resource that public.xml pins must come out with the id that the checked-in R.java gives it.
aapt dump resources $T/resources.ap_ > $T/resources.txt
awk '/static final class/ {t=$5} /public static int / {sub(";", "", $6); print t "/" $4, $6}' \
  src/main/java/com/example/betterflix/R.java > $T/r-ids.txt
grep -oE 'type="[a-z]+" name="[A-Za-z0-9_.]+"' src/main/res/values/public.xml | while read -r line; do
  eval "$(echo "$line" | sed -E 's/ /; /g')"
  id=$(grep "^$type/${name//./_} " $T/r-ids.txt | cut -d' ' -f2)
  grep -q "resource $id com.example.betterflix:$type/$name:" $T/resources.txt || { echo "aapt: $type/$name is not ${id:-in R.java}"; exit 1; }
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.example.betterflix
PROPS
