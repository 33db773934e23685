#!/usr/bin/env bash
# Called by Maven (generate-sources): unzips the AARs that copy-dependencies put in
# target/aar, unpacks their classes onto the class path, and makes R, for the app
# and for every library, with Debian's aapt. Also writes the test config through
# which Robolectric finds the app's resources.
set -euo pipefail
base=$1 target=$2 framework=$3
main=$base/src/main
unpacked=$target/aar-unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/aar-test-classes" \
  "$target/test-classes/com/android/tools"
res=() assets=() packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  # androidx.test comes with Robolectric: its classes belong on the test class path only
  case $name in androidx.test.*) classes=$target/aar-test-classes ;; *) classes=$target/classes ;; esac
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    touch "$dir/.done"
  fi
  case $name in androidx.test.*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" \
  -A "$main/assets" "${assets[@]}" -I "$framework" -J "$gen" -F "$target/resources.apk" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.galvara.appsister
PROPS
