#!/bin/bash
# Unpacks the AARs onto the class path and makes R (and the resource table Robolectric reads) with Debian's aapt.
set -e
mkdir -p target/generated-sources/r target/classes target/test-classes
res=()
for a in target/aar/*.aar; do
  n=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" classes.jar 'res/*' -d "$n" 2>/dev/null || unzip -qo "$a" classes.jar -d "$n"
  case $n in */monitor) d=target/test-classes;; *) d=target/classes;; esac
  unzip -qo "$n/classes.jar" -d "$d" -x "META-INF/*" 2>/dev/null || true
  [ -d "$n/res" ] && res+=(-S "$n/res")
done
pkgs=android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat:android.support.graphics.drawable:com.karumi.dexter:com.daimajia.androidanimations.library:com.suke.widget:pl.droidsonroids.gif:androidx.core
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/classes/resources.ap_
