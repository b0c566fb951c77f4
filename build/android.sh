#!/usr/bin/env bash
# Called by Maven (antrun) from the project root: unpacks the AARs, makes R and the resources
# apk with aapt, and writes what Robolectric and the stand-in server need under target/.
set -e
framework_res=$(dpkg -L android-framework-res | grep '/framework-res.apk$' | head -n 1)
top=$(pwd)
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools

res_dirs=""
packages=""
cd target/aar
for aar in *.aar; do
    dir=$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir "$dir"
        (cd "$dir" && jar xf "../$aar")
        for values in "$dir"/res/values/values.xml; do
            [ -f "$values" ] && sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' "$values"
        done
        for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$lib" ] && (cd "$top/target/classes" && jar xf "$top/target/aar/$lib")
        done
    fi
    if [ -d "$dir/res" ]; then
        res_dirs="$res_dirs -S target/aar/$dir/res"
    fi
    if [ -d "$dir/res/values" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
cd "$top"
rm -rf target/classes/META-INF

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res $res_dirs -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "${packages#:}"

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.norralix.santalucia
EOF

# The app keeps its https URL: this hosts file and the stand-in server's certificate point it here.
printf '127.0.0.1 api.events.example\n127.0.0.1 localhost\n' > target/hosts
if [ ! -f target/api.p12 ]; then
    keytool -genkeypair -storetype PKCS12 -keystore target/api.p12 -storepass changeit -alias api \
        -keyalg RSA -validity 3650 -dname CN=api.events.example -ext SAN=dns:api.events.example
fi
