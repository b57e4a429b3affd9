#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): Debian's aapt makes R and the resources from src/main/res and the AARs.
# The AARs' classes go into target/classes, where javac and surefire both find them.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res_args=() packages=()
for aar in $t/aars/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
        unzip -q -o "$aar" -d "$d"
        # aapt1 knows neither API 31's android:lStar nor <id name=.../> in values
        [ -f "$d/res/values/values.xml" ] && sed -i -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$d/res/values/values.xml"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes; done
    fi
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -F $t/resources.ap_ -J $t/generated-sources/r
echo "android_resource_apk=$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
