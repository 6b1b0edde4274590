#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the library AARs (classes onto the class
# path, res/ to aapt) and builds the resource table and R classes with Debian's aapt.
set -euo pipefail

TARGET="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS="$TARGET/aars"
LIBS="$TARGET/aar-libs"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"

rm -rf "$LIBS" "$GEN" "$TARGET/aapt"
mkdir -p "$LIBS" "$CLASSES" "$GEN" "$TARGET/aapt"

# Unpack every AAR: its classes.jar and libs/*.jar go into target/classes.
for aar in "$AARS"/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$LIBS/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
    done
    rm -rf "$CLASSES/META-INF"
done
rm -rf "$AARS"

# Library res dirs, dependents before their dependencies (largest R.txt first); packages for R.
LIBRES=()
PACKAGES=()
while read -r size dir; do
    [ -d "$dir/res" ] && LIBRES+=(-S "$dir/res")
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    if [ "$size" -gt 0 ] && [ "$pkg" != "androidx.cardview" ]; then
        PACKAGES+=("$pkg")
    fi
done < <(for d in "$LIBS"/*/; do d="${d%/}"; echo "$( [ -f "$d/R.txt" ] && wc -c < "$d/R.txt" || echo 0) $d"; done | sort -rn)
EXTRA="$(IFS=:; echo "${PACKAGES[*]}")"

package() { # $1: extra res dir or empty, $2: output dir
    local extra=()
    [ -n "$1" ] && extra=(-S "$1")
    aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
        -S "$BASE/src/main/res" "${extra[@]}" "${LIBRES[@]}" -I "$FRAMEWORK" \
        -J "$2" --output-text-symbols "$2" --extra-packages "$EXTRA" -F "$2/resources.ap_"
}

# First pass: learn which resource types exist.
mkdir -p "$TARGET/aapt/pass1"
package "" "$TARGET/aapt/pass1"

# Pin androidx/cardview/R.java's ids; aapt1 then needs one pinned entry of every other type,
# in type ids other than 0x01.
PIN="$TARGET/aapt/pin/values"
mkdir -p "$PIN"
CARDVIEW_R="$BASE/src/main/java/androidx/cardview/R.java"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    awk '/static final class/ {type=$5} /public static final int [a-zA-Z_]+ = [0-9]+;/ && type != "styleable" {
            gsub(";", "", $7); name=$5; gsub("_", ".", name);
            if (type != "style") name=$5;
            printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, $7 }' "$CARDVIEW_R"
    awk 'BEGIN { used[1] = used[3] = used[5] = used[6] = used[17] = 1; next_id = 2 }
         $1 == "int" && $2 != "styleable" && !($2 in seen) && $2 !~ /^(attr|color|dimen|style)$/ {
            seen[$2] = 1; while (next_id in used) next_id++; used[next_id] = 1;
            printf "    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", $2, $3, next_id;
            if ($2 == "id") printf "    <item type=\"id\" name=\"%s\"/>\n", $3 }' "$TARGET/aapt/pass1/R.txt"
    echo '</resources>'
} > "$PIN/public.xml"

# Second pass: the real table and R classes.
package "$TARGET/aapt/pin" "$GEN"
rm -f "$GEN/R.txt"
mv "$GEN/resources.ap_" "$TARGET/resources.ap_"
