#!/bin/bash
# Build step (maven-antrun, generate-sources): unpacks the AARs that Maven copied to target/aar,
# jetifies the support-library ones, puts their classes into target/classes and builds R and
# the resource APK (target/app.ap_) that Robolectric loads, with Debian's aapt.
# $1: jetifier-processor classpath, $2: framework-res.apk
set -e
T=target; U=$T/aar-unpacked; GEN=$T/generated-sources/r
rm -rf $U $GEN; mkdir -p $U $GEN $T/classes
RES=(); PKGS=()
for aar in $T/aar/*.aar; do
    n=$(basename "$aar" .aar)
    case $n in core-0.9.*|library-1.4.2|rangeseekbar-library-*)
        java -cp "$1" tools/Jetify.java "$aar" $U/$n.aar; aar=$U/$n.aar;;
    esac
    mkdir -p $U/$n; unzip -q -o "$aar" -d $U/$n
    for jar in $U/$n/classes.jar $U/$n/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    done
    PKGS+=($(grep -o 'package="[^"]*"' $U/$n/AndroidManifest.xml | cut -d'"' -f2))
    if [ -d $U/$n/res ]; then
        # Debian's aapt (v1) can't read some newer library resource syntax
        find $U/$n/res -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find $U/$n/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        RES+=(-S $U/$n/res)
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I "$2" -J $GEN --extra-packages $(IFS=:; echo "${PKGS[*]}") -F $T/app.ap_
