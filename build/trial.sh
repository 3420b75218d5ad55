#!/bin/bash
# Developer aid: compiles every source (src/main/java, stubs/src, R made afresh) into OUT, ignoring the pom's
# excludes, and writes javac's errors to OUT/errors.txt. Needs one `mvn -q generate-sources` run before.
# Usage: bash build/trial.sh OUT
set -e
cd "$(dirname "$0")/.."
out=${1:?usage: trial.sh OUT}
rm -rf "$out/classes" "$out/r"; mkdir -p "$out/classes" "$out/r"
res=(); for n in target/aar/*/; do [ -d "$n/res" ] && res+=(-S "$n/res"); done
pkgs=android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat:android.support.graphics.drawable:com.karumi.dexter:com.daimajia.androidanimations.library:com.suke.widget:pl.droidsonroids.gif:androidx.core
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" > "$out/aapt.txt" 2>&1 || { cat "$out/aapt.txt"; exit 1; }
[ -f target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt > /dev/null
find src/main/java stubs/src "$out/r" -name '*.java' > "$out/sources.txt"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out/classes" -cp "$(cat target/cp.txt):target/classes" @"$out/sources.txt" > "$out/errors.txt" 2>&1 || true
echo "$(grep -c ': error:' "$out/errors.txt") errors in $(grep ': error:' "$out/errors.txt" | cut -d: -f1 | sort -u | wc -l) files; see $out/errors.txt"
