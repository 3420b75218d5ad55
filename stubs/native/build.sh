#!/bin/bash
# Builds the stand-in native libraries of this folder (one lib<name>.so per <name>.c, as System.loadLibrary asks)
# with gcc against the JDK's JNI headers. Usage: bash stubs/native/build.sh   (output beside the sources)
set -e
cd "$(dirname "$0")"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in *.c; do
  gcc -shared -fPIC -O2 -Wall -Wno-unused-function -I"$jdk/include" -I"$jdk/include/linux" -o "lib${src%.c}.so" "$src" -lpthread
done
