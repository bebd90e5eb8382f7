#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied into target/,
# puts their classes on the class path and links the app's and the libraries' resources
# with Debian's aapt into R.java (constant ids) and a resource apk holding the assets.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # unpack AAR_FILE CLASSES_DIR
  local dir="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../../$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "../../$jar" && rm -rf META-INF)
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}

RES=(); PKGS=()
for aar in "$T"/aar-files/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aar-files/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${RES[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/memorytiles.apk"
