#!/bin/bash
# Makes R.java and the resource package from src/main/res and the support library's resources,
# unpacks the support library's AARs into target/classes, and tells Robolectric where they are.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=""
for aar in $T/aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p $dir && (cd $dir && jar xf ../$(basename $aar))
  (cd $T/classes && jar xf ../aar/$(basename $dir)/classes.jar && rm -rf META-INF)
  [ -d $dir/res ] && RES="$RES -S $dir/res"
done
(cd $T/test-classes && jar xf "$1"/androidx/test/monitor/1.8.0/monitor-1.8.0.aar classes.jar && jar xf classes.jar && rm -rf classes.jar META-INF)
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ixtavia.dream.ble\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
