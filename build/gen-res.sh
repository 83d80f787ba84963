#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes into target/classes, makes R.java for the app, its parts and
# every AAR package with Debian's aapt2, the resources.ap_ that Robolectric loads, and the two BuildConfig classes.
# Arguments: target dir, project dir, extra R packages (colon list), preview flavour (true|false).
set -euo pipefail
target=$1; base=$2; extra=$3; preview=$4
fw=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/aars" "$target/res-flat" "$target/classes" "$gen"

packages=$extra
overlays=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aars/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$target/res-flat/$name.flata"
    fi
    touch "$dir/.done"
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -f "$target/res-flat/$name.flata" ]; then
    overlays+=(-R "$target/res-flat/$name.flata")
    packages=$packages:$package
  fi
done

aapt2 compile --dir "$base/src/main/res" -o "$target/res-flat/_app.flata"
aapt2 link -o "$target/resources.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" \
  --auto-add-overlay --no-version-vectors --warn-manifest-validation --java "$gen" --extra-packages "$packages" \
  -A "$base/src/main/assets" "${overlays[@]}" -R "$target/res-flat/_app.flata"

for package in de.lorrotec.app de.lorrotec.base; do
  mkdir -p "$gen/${package//.//}"
  cat > "$gen/${package//.//}/BuildConfig.java" <<EOF
package $package;

public final class BuildConfig {
    public static final boolean IS_PREVIEW = $preview;
}
EOF
done
