#!/usr/bin/env bash
# Android steps Maven has no plugin for here: puts the classes of the AARs (and of the jetified
# pre-AndroidX libraries) on the class paths, and compiles the manifest and resources with aapt into
# R.java and the resource APK that Robolectric loads. Usage: prepare.sh TARGET_DIR
set -euo pipefail
shopt -s nullglob
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
x=$target/aar-x
rm -rf "$x" "$target/generated-sources/aapt" && mkdir -p "$x" "$target/classes" "$target/test-classes" \
    "$target/generated-sources/aapt" "$target/android"

# Jetify glide and photoview once.
if [ ! -f "$target/support-libs/.jetified" ]; then
    cp=$(ls "$target"/jetifier/*.jar | tr '\n' ':')
    args=()
    for f in "$target"/support-libs/*.jar "$target"/support-libs/*.aar; do
        args+=("$f" "$target/support-libs/jetified-$(basename "$f")")
    done
    java -cp "$cp" "$base/build/Jetify.java" "${args[@]}"
    touch "$target/support-libs/.jetified"
fi

res=()
packages=()
unpack() { # AAR-or-JAR, classes directory
    local name dir
    name=$(basename "$1")
    dir=$x/$name
    case "$1" in
        *.jar) unzip -qo "$1" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 ;;
        *)
            unzip -qo "$1" -d "$dir"
            [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1
            for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -x 'META-INF/*' -d "$2" >/dev/null 2>&1; done
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            ;;
    esac
}
for f in "$target"/aar/main/*.aar; do unpack "$f" "$target/classes"; done
for f in "$target"/support-libs/jetified-*; do unpack "$f" "$target/classes"; done
# AARs only the tests need (androidx.test:monitor for Robolectric).
for f in "$target"/aar/all/*.aar; do
    if [ ! -f "$target/aar/main/$(basename "$f")" ]; then
        mkdir -p "$x/test/$(basename "$f")"
        unzip -qo "$f" classes.jar -d "$x/test/$(basename "$f")"
        unzip -qo "$x/test/$(basename "$f")/classes.jar" -x 'META-INF/*' -d "$target/test-classes" >/dev/null 2>&1
    fi
done

extra=$(printf '%s\n' "${packages[@]}" com.hyphenate.easeui | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/aapt" -F "$target/android/resources.ap_"
