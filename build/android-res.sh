#!/usr/bin/env bash
# Maven cannot use AARs. Unpack every resolved AAR (list written by dependency:build-classpath), put its
# classes into target/classes, merge its res/ with the app's through aapt, generate R for the app,
# com.hemei.store and every library that has resources, compile R, and point Robolectric at the result.
# Needs: apt-get install aapt android-framework-res unzip. Run by exec-maven-plugin from the project root.
set -euo pipefail
T=target
rm -rf $T/aar $T/r && mkdir -p $T/aar $T/r $T/classes $T/test-classes/com/android/tools
res=() pkgs=com.hemei.store i=0
while IFS= read -r aar; do
  d=$T/aar/$((i += 1))-$(basename "$aar" .aar)   # numbered: two AARs may share artifactId-version
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then   # aapt v1 does not know aapt2's <id name="..."/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"); fi
done < <(tr ':' '\n' < $T/aars.txt)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/resources.ap_ --extra-packages "$pkgs"
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.melbedex.store\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
