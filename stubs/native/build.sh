#!/bin/sh
# Builds the stand-in native codec library (renvovex_codec.c) as librenvovexFileEncoder.so,
# the name io.renvovex.tools.FileEncoderSo loads, into target/native (or the directory given).
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-$HERE/../../target/native}
JDK=${JAVA_HOME:-}
if [ -z "$JDK" ] || [ ! -f "$JDK/include/jni.h" ]; then
  JDK=$(ls -d /usr/lib/jvm/java-17-openjdk-* 2>/dev/null | head -n 1)
fi
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
  -o "$OUT/librenvovexFileEncoder.so" "$HERE/renvovex_codec.c" -lpthread
echo "built $OUT/librenvovexFileEncoder.so"
