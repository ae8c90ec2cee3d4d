#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root: bash scripts/aars.sh <target dir> <generated R dir>
# Unpacks the AARs copied to <target>/aars/{main,test}, puts their classes in target/classes (test-classes),
# links all resources with aapt into <target>/resources.ap_, writes R for the app and each library package,
# and the test_config.properties through which Robolectric finds the manifest and the resources.
set -euo pipefail
shopt -s nullglob
T=$1 RDIR=$2
APP=com.jalvazo.yuanxingjiankang
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

# unpack: $1 = aar folder, $2 = classes folder
unpack() {
    local aar d
    for aar in "$T/aars/$1"/*.aar; do
        d=${aar%.aar}
        [ -e "$d/.done" ] && continue
        rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            unzip -q -o "$j" -d "$T/$2"
        done
        rm -f "$T/$2/META-INF/MANIFEST.MF"
        [ -d "$d/res" ] && fixres "$d/res"
        touch "$d/.done"
    done
}

# make library resources acceptable to aapt v1 (API 29 framework)
fixres() {
    local dir q
    for dir in "$1"/*/; do
        q=$(basename "$dir")
        if [[ $q =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] >= 30 )); then rm -rf "$dir"; continue; fi
        if [[ $q == values* ]]; then
            sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' \
                -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
                "$dir"*.xml
        else
            find "$dir" -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    done
}

unpack main classes
unpack test test-classes

# one aapt call: app resources first (they win), then each library's
args=(-S src/main/res)
for r in "$T"/aars/main/*/res; do
    [ -n "$(ls -A "$r")" ] && args+=(-S "$r")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
rm -rf "$RDIR" && mkdir -p "$RDIR"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
    -J "$RDIR" --output-text-symbols "$T" -F "$T/resources.ap_"

# one small R per library package: names from the library's R.txt, values from the app's R.txt
declare -A libs=()
for m in "$T"/aars/main/*/AndroidManifest.xml; do
    p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
    [ -s "$(dirname "$m")/R.txt" ] && [ "$p" != "$APP" ] && libs[$p]+=" $(dirname "$m")/R.txt"
done
for p in "${!libs[@]}"; do
    mkdir -p "$RDIR/${p//.//}"
    sort -u ${libs[$p]} | awk -v pkg="$p" '
        NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
        ($2 " " $3) in val && !seen[$2 " " $3]++ {
            if (!($2 in body)) order[n++] = $2
            body[$2] = body[$2] "        public static final " $1 " " $3 " = " val[$2 " " $3] ";\n"
        }
        END {
            printf "package %s;\n\npublic final class R {\n", pkg
            for (i = 0; i < n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
            print "}"
        }' "$T/R.txt" - > "$RDIR/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
EOF
