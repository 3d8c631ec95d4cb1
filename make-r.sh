#!/usr/bin/env bash
# Run by Maven at generate-sources: explodes the AARs, puts their classes beside the app's,
# makes R and the resource package with Debian's aapt, tells Robolectric where they are,
# and makes the stand-in servers' key (also the tests' trust store).
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
for aar in aars/*/*.aar; do
    rm -rf "${aar%.aar}"; unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in aars/main/*/classes.jar; do unzip -qo "$jar" -d classes -x 'META-INF/*'; done
for jar in aars/test/*/classes.jar; do unzip -qo "$jar" -d test-classes -x 'META-INF/*'; done
res=""
for dir in aars/main/*/res; do res="$res -S $dir"; done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aars/main/*/AndroidManifest.xml | paste -sd:)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_ \
    --extra-packages "$packages"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/app.ap_
android_custom_package=com.sydavik.sasapp
PROPS
[ -f stubs.p12 ] || keytool -genkeypair -keystore stubs.p12 -storetype PKCS12 -storepass changeit \
    -alias stubs -keyalg RSA -dname CN=www.learnhub.example -ext SAN=dns:www.learnhub.example -validity 3650 >/dev/null 2>&1
