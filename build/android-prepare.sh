#!/usr/bin/env bash
# Prepares what Maven can't do by itself for an Android app tested under Robolectric.
# Run by exec-maven-plugin in generate-sources (see pom.xml); incremental, safe to run again.
#
#   1. The AARs (and apklibs) that maven-dependency-plugin:build-classpath listed, in Maven's
#      dependency order, are unpacked under target/android/aar/<group>_<file>/. The classes.jar
#      and libs/*.jar of each AAR are extracted into target/classes (compile-scope AARs) or
#      target/test-classes (test-scope AARs): javac and surefire have those on their class path.
#      An apklib ships Java sources: they are copied into the generated sources.
#   2. aapt (v1) compiles src/main/res plus each AAR's res/ (as overlays, the app's first) against
#      framework-res.apk, writes R.java for the app's package and for every AAR's package
#      (--extra-packages: one set of final ids for all) and packages target/android/resources.ap_.
#      R classes are also written for the packages in ALWAYS_R_PACKAGES, whose libraries are not
#      dependencies (the app has stand-ins for them) but whose R the app's code names.
#      The app's R.java goes to the generated sources (compiled with the app); the ~75 library
#      R.java files (75 MB of constants, ~15 s of javac) are compiled here into target/classes,
#      only when aapt ran, so that a change to the app's code doesn't recompile them.
#   3. target/test-classes/com/android/tools/test_config.properties points Robolectric (binary
#      resources mode) at that resource apk and at the app's AndroidManifest.xml.
#   4. target/android/path-without-su/ holds links to every program on the build's PATH but su
#      (and busybox, magisk): surefire gives it to the test JVM as PATH, so that RootBeer's
#      `which su` and its scan of the PATH folders don't find the host's /usr/bin/su.
#
# usage: android-prepare.sh BASEDIR BUILD_DIR LOCAL_REPO AAPT FRAMEWORK_RES_APK JAVAC RELEASE
set -euo pipefail

BASEDIR=$1
BUILD=$2
REPO=$3
AAPT=$4
FRAMEWORK=$5
JAVAC=$6
RELEASE=$7

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
RES="$BASEDIR/src/main/res"
ASSETS="$BASEDIR/src/main/assets"
AAR_ROOT="$BUILD/android/aar"
GEN="$BUILD/generated-sources/android"
LIB_R="$BUILD/android/library-r"
APK="$BUILD/android/resources.ap_"
CLASSES="$BUILD/classes"
TEST_CLASSES="$BUILD/test-classes"
# R classes generated although no dependency has these packages: the app's code imports
# com.onesignal.R (R.id.toolbar) and names com.google.android.exoplayer2.R (R.id.exo_pause), and
# OneSignal / ExoPlayer are not dependencies. Like every --extra-packages R, each gets all the
# ids of the merged resources, the app's included.
ALWAYS_R_PACKAGES=(com.onesignal com.google.android.exoplayer2)

mkdir -p "$AAR_ROOT" "$GEN" "$CLASSES" "$TEST_CLASSES"
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(-S "$RES")
PACKAGES=()
ANDROIDX=()

# folder name for an archive: <groupId>_<file name without extension>
unpack_name() {
  local archive=$1 rel group
  case "$archive" in
    "$REPO"/*) rel=${archive#"$REPO"/}; group=$(dirname "$(dirname "$(dirname "$rel")")"); group=${group//\//.} ;;
    *) group=$(printf '%s' "$archive" | md5sum | cut -c1-8) ;;
  esac
  local file; file=$(basename "$archive")
  printf '%s_%s' "$group" "${file%.*}"
}

# extract every jar of an unpacked AAR into a class folder
extract_classes() {
  local dir=$1 dest=$2 jar
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # exit 11: empty archive (e.g. support-v4's umbrella classes.jar)
    unzip -q -o "$jar" -d "$dest" || [ $? -eq 11 ]
  done
}

process_list() {   # $1: file written by build-classpath, $2: class folder
  local list=$1 dest=$2 archive name dir pkg stamp fresh
  [ -s "$list" ] || return 0
  IFS=":" read -r -a archives <<< "$(tr -d "\n" < "$list")"
  for archive in "${archives[@]}"; do
    [ -n "$archive" ] || continue
    name=$(unpack_name "$archive")
    dir="$AAR_ROOT/$name"
    fresh=0
    if [ ! -f "$dir/.stamp" ] || [ "$archive" -nt "$dir/.stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$archive" -d "$dir"
      touch "$dir/.stamp"; fresh=1
    fi
    case "$archive" in
      *.aar)
        # the stamp lives in the class folder, so a cleaned class folder is filled again
        stamp="$dest/META-INF/android-prepare/$name"
        if [ $fresh = 1 ] || [ ! -f "$stamp" ]; then
          extract_classes "$dir" "$dest"; mkdir -p "$(dirname "$stamp")"; touch "$stamp"
        fi ;;
      *.apklib)
        # sources only: copied (once) into the generated sources, compiled with the app
        stamp="$GEN/.apklib-$name"
        if [ $fresh = 1 ] || [ ! -f "$stamp" ]; then
          [ -d "$dir/src" ] && (cd "$dir/src" && find . -name '*.java' -exec cp -p --parents {} "$GEN/" \;)
          # ViewPagerIndicator 2.4.1: IcsLinearLayout's private hasDividerBeforeChildAt(int) clashes
          # with LinearLayout's protected one in android-all 35 ("weaker access"): rename the private one
          if [ -f "$GEN/com/viewpagerindicator/IcsLinearLayout.java" ]; then
            sed -i 's/\bhasDividerBeforeChildAt\b/icsHasDividerBeforeChildAt/g' "$GEN/com/viewpagerindicator/IcsLinearLayout.java"
          fi
          touch "$stamp"
        fi ;;
    esac
    [ "$dest" = "$CLASSES" ] || continue          # test AARs: classes only
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # an AndroidX AAR (Maven group androidx.*) re-declares support 28's attributes: aapt v1 would
    # stop with "Attribute ... already defined with incompatible format"; name the culprits instead
    # (checked below). The group, not the manifest package: support 28's own versionedparcelable
    # AAR has the package androidx.versionedparcelable.
    if [[ $name == androidx.* ]]; then ANDROIDX+=("$(basename "$archive")"); fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      RES_ARGS+=(-S "$dir/res")
    fi
    add_package "$pkg"
  done
}

add_package() {
  local pkg=$1
  if [ -n "$pkg" ] && [ "$pkg" != "$app_package" ]; then
    case " ${PACKAGES[*]-} " in *" $pkg "*) ;; *) PACKAGES+=("$pkg") ;; esac
  fi
}

process_list "$BUILD/android/main-aars.txt" "$CLASSES"
process_list "$BUILD/android/test-aars.txt" "$TEST_CLASSES"
if [ ${#ANDROIDX[@]} -gt 0 ]; then
  echo "android-prepare: AndroidX AARs among the compile-scope dependencies (support library 28 app;" \
       "aapt v1 can't merge their res): ${ANDROIDX[*]}. Run mvn dependency:tree and exclude or pin what brings them." >&2
  exit 1
fi
for pkg in "${ALWAYS_R_PACKAGES[@]}"; do add_package "$pkg"; done

ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
inputs=("$MANIFEST" "$RES" "$BUILD/android/main-aars.txt" "$FRAMEWORK" "${BASH_SOURCE[0]}")
[ -d "$ASSETS" ] && inputs+=("$ASSETS")
if [ -f "$APK" ] && [ -f "$GEN/.aapt-done" ] && [ -z "$(find "${inputs[@]}" -newer "$APK" -print -quit)" ]; then
  echo "android-prepare: resources up to date"
else
  rm -rf "$APK" "$GEN/.aapt-done" "$LIB_R"; mkdir -p "$LIB_R"
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" -I "$FRAMEWORK" \
    "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -J "$LIB_R" --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -F "$APK"
  app_dir=${app_package//.//}
  mkdir -p "$GEN/$app_dir"
  mv "$LIB_R/$app_dir/R.java" "$GEN/$app_dir/R.java"
  # aapt also writes Manifest.java when the manifest declares <permission>s: keep it unless the
  # sources already have one (a committed copy would clash); never compile it as a library R
  if [ -f "$LIB_R/$app_dir/Manifest.java" ]; then
    if [ -f "$BASEDIR/src/main/java/$app_dir/Manifest.java" ]; then rm "$LIB_R/$app_dir/Manifest.java"
    else mv "$LIB_R/$app_dir/Manifest.java" "$GEN/$app_dir/Manifest.java"; fi
  fi
  touch "$GEN/.aapt-done"
  echo "android-prepare: aapt: $(( ${#RES_ARGS[@]} / 2 )) res folders, ${#PACKAGES[@]} library packages, $(stat -c %s "$APK") bytes"
fi

# library R classes: compiled once per aapt run (stamp in target/classes: a cleaned folder is refilled)
stamp="$CLASSES/META-INF/android-prepare/library-R"
if [ ! -f "$stamp" ] || [ "$APK" -nt "$stamp" ]; then
  find "$LIB_R" -name R.java > "$BUILD/android/library-r.txt"    # not the Manifest.java copies
  "$JAVAC" -nowarn -encoding UTF-8 --release "$RELEASE" -d "$CLASSES" @"$BUILD/android/library-r.txt"
  mkdir -p "$(dirname "$stamp")"; touch "$stamp"
  echo "android-prepare: compiled $(wc -l < "$BUILD/android/library-r.txt") library R classes"
fi

# read by Robolectric 4.18.1's DefaultManifestFactory (these three keys only)
props="android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_package"
config="$TEST_CLASSES/com/android/tools/test_config.properties"
if [ ! -f "$config" ] || [ "$(cat "$config")" != "$props" ]; then
  mkdir -p "$(dirname "$config")"; printf '%s\n' "$props" > "$config"
fi

NOSU="$BUILD/android/path-without-su"
rm -rf "$NOSU"; mkdir -p "$NOSU"
IFS=":" read -r -a path_dirs <<< "$PATH"
for (( i=${#path_dirs[@]}-1; i>=0; i-- )); do      # last first: the first folder on PATH wins
  d=${path_dirs[i]}
  [ -d "$d" ] && [ "$d" != "$NOSU" ] || continue
  find "$d" -mindepth 1 -maxdepth 1 ! -type d ! -name su ! -name busybox ! -name magisk \
    -exec ln -sf -t "$NOSU" {} +
done
