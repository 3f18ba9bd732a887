#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin in generate-sources).
#   android-prepare.sh BASEDIR TARGET_DIR APP_PACKAGE
# Expects maven-dependency-plugin to have copied the AARs to TARGET/aar/main and TARGET/aar/test.
# Produces:
#   TARGET/classes/...               classes of the main AARs (classes.jar + libs/*.jar), for javac and tests
#   TARGET/test-classes/...          classes of the test-only AARs (e.g. androidx.test:monitor)
#   TARGET/generated-sources/r       R.java for the app package (constant ids) and for every AAR package
#   TARGET/android/resources.ap_     resources.arsc + compiled XML + assets, compiled by aapt
#   TARGET/test-classes/com/android/tools/test_config.properties   tells Robolectric where these are
set -euo pipefail

BASE=$1 T=$2 APP_PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
W=$T/android

for tool in aapt sqlite3; do
  command -v "$tool" >/dev/null || { echo "android-prepare: '$tool' missing: apt-get install aapt android-framework-res sqlite3" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$W" "$T/generated-sources/r"
mkdir -p "$W/aar" "$W/res" "$W/assets" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

# unzip FILE into DIR (the JDK's jar tool, so no unzip package is needed)
unpack() { mkdir -p "$2" && (cd "$2" && "$JAR" xf "$1"); }

# put the classes of an unpacked AAR into a class directory (no META-INF, no module-info)
add_classes() {
  local aar=$1 dest=$2 tmp=$W/tmp jar
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    rm -rf "$tmp" && unpack "$jar" "$tmp"
    rm -rf "$tmp/META-INF" "$tmp/module-info.class"
    cp -R "$tmp/." "$dest/"
  done
  rm -rf "$tmp"
}

PKGS=() RES_ARGS=()
for f in "$T"/aar/main/*.aar; do
  n=$(basename "$f" .aar) d=$W/aar/$n
  unpack "$f" "$d"
  add_classes "$d" "$T/classes"
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  if [ -d "$d/res" ]; then cp -R "$d/res" "$W/res/$n"; RES_ARGS+=(-S "$W/res/$n"); fi
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$W/assets/"; fi
done
for f in "$T"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar)
  unpack "$f" "$W/aar/test-$n"
  add_classes "$W/aar/test-$n" "$T/test-classes"
done

# ---- make AAR resources (built by aapt2 for a newer SDK) acceptable to Debian's aapt (SDK 29 framework)
# a) folders for API 30+ need framework resources that framework-res.apk (API 29) lacks (android:lStar,
#    @android:color/system_*): drop them; Robolectric then uses the unversioned resources.
find "$W/res" -mindepth 2 -maxdepth 2 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
# b) values: <id name=x/> shorthand, formats re-declared on android: attrs, fraction <dimen>s, android:lStar
find "$W/res" -path '*/values*/*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
  -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
  -e 's#<attr name="android:lStar"/>##g' {} +
# c) <macro> (aapt2 only): inline @macro/NAME references, then drop the definitions
grep -rh '<macro name=' "$W/res" --include='*.xml' \
  | sed -n 's#^ *<macro name="\([^"]*\)">\([^<]*\)</macro> *$#s\#@macro/\1\\([\\"<]\\)\#\2\\1\#g#p' > "$W/macros.sed" || true
if [ -s "$W/macros.sed" ]; then
  grep -rl '@macro/' "$W/res" --include='*.xml' | xargs -r sed -i -f "$W/macros.sed"
  find "$W/res" -path '*/values*/*.xml' -exec sed -i '/^ *<macro name=.*<\/macro> *$/d' {} +
fi
# d) layouts may refer to an id before its @+id definition (aapt2 allows it, aapt does not)
find "$W/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +

# ---- assets: the app's own, plus an SQLite file (NAME.sqlite) built from each src/main/db/NAME.sql
if [ -d "$BASE/src/main/assets" ]; then cp -R "$BASE/src/main/assets/." "$W/assets/"; fi
for sql in "$BASE"/src/main/db/*.sql; do
  [ -f "$sql" ] || continue
  db=$W/assets/$(basename "$sql" .sql).sqlite
  rm -f "$db" && sqlite3 "$db" < "$sql"
done

# ---- compile: app res first (it wins), library res as overlays; R for the app and every AAR package
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$W/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$W/resources.ap_"

# androidx.core code reads R.styleable.ColorStateListItem_android_lStar, which (b) removed: alias it
# to the app-namespace lStar index so the field exists
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's#^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +

# ---- Robolectric's "build system API": where the compiled resources and the manifest are
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$W/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prepare: ${#PKGS[@]} AARs, resources in $W/resources.ap_"
