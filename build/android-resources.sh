#!/usr/bin/env bash
# Puts the libraries' AAR classes on the class path and makes R with Debian's aapt (v1).
# Called by pom.xml in generate-sources with the build directory; see shared notes on the build.
set -euo pipefail
T=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-x
RES=$T/aar-res
rm -rf "$X" "$RES" "$T/generated-sources/r"
mkdir -p "$X" "$RES" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

declare -A PKG
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$X/$name"
  for jar in "$X/$name"/classes.jar "$X/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  PKG[$name]=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$name/AndroidManifest.xml" | head -1)
  if [ -d "$X/$name/res" ] && [ -n "$(ls -A "$X/$name/res")" ]; then
    cp -r "$X/$name/res" "$RES/$name"
  fi
done

# What aapt v1 refuses in these AARs, rewritten (see the notes).
find "$RES" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' \
  -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g'
find "$RES" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' \) -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

SUPPORT=()
OTHERS=()
for d in "$RES"/*; do
  name=$(basename "$d")
  case "$name" in
    com.android.support.*) SUPPORT+=("$d") ;;
    *) OTHERS+=("$d") ;;
  esac
done

# The support library repeats enum and flag attrs that AndroidX defines: aapt v1 refuses a second
# definition, so the support library's copies become plain references. Its abc_* layouts that name
# android.support.* classes keep their own name with a _sup suffix.
python3 - "$T" "${#OTHERS[@]}" "${OTHERS[@]}" "${SUPPORT[@]}" <<'EOF'
import os, re, sys, glob
t = sys.argv[1]; n = int(sys.argv[2]); others = sys.argv[3:3 + n]; support = sys.argv[3 + n:]
attr_def = re.compile(r'<attr\s[^>]*?\bname="([^"]+)"[^>]*(?<!/)>.*?</attr>', re.S)
defined = set()
for d in others:
    for f in glob.glob(d + '/values*/*.xml'):
        defined.update(m.group(1) for m in attr_def.finditer(open(f, encoding='utf-8').read()))
seen = set()
renamed = {}
for d in support:
    for f in glob.glob(d + '/values*/*.xml'):
        s = open(f, encoding='utf-8').read()
        def ref(m):
            name = m.group(1)
            if name.startswith('android:'):
                return m.group(0)
            if name in defined or name in seen:
                return '<attr name="%s"/>' % name
            seen.add(name)
            return m.group(0)
        s2 = attr_def.sub(ref, s)
        if s2 != s:
            open(f, 'w', encoding='utf-8').write(s2)
    for f in glob.glob(d + '/layout*/abc_*.xml'):
        if 'android.support.' in open(f, encoding='utf-8').read():
            renamed[os.path.basename(f)[:-4]] = True
for d in support:
    for f in glob.glob(d + '/layout*/*.xml'):
        s = open(f, encoding='utf-8').read()
        s2 = re.sub(r'@layout/(abc_\w+)', lambda m: '@layout/' + m.group(1) + ('_sup' if m.group(1) in renamed else ''), s)
        base = os.path.basename(f)[:-4]
        if base in renamed:
            os.remove(f)
            f = os.path.join(os.path.dirname(f), base + '_sup.xml')
        if s2 != s or base in renamed:
            open(f, 'w', encoding='utf-8').write(s2)
open(t + '/support-renamed.txt', 'w').write('\n'.join(sorted(renamed)))
EOF

ORDERED=()
for d in "${OTHERS[@]}"; do case "$(basename "$d")" in com.qmuiteam.*) ORDERED+=("$d");; esac; done
for d in "${OTHERS[@]}"; do case "$(basename "$d")" in com.google.android.material.*) ORDERED+=("$d");; esac; done
for d in "${OTHERS[@]}"; do case "$(basename "$d")" in com.qmuiteam.*|com.google.android.material.*) ;; *) ORDERED+=("$d");; esac; done
ORDERED+=("${SUPPORT[@]}")

ARGS=()
PKGS=()
for d in "${ORDERED[@]}"; do ARGS+=(-S "$d"); done
for name in "${!PKG[@]}"; do
  p=${PKG[$name]}
  [ -n "$p" ] && [ "$p" != com.star.weidian ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"

# The support library's R points at its own (renamed) layouts.
if [ -s "$T/support-renamed.txt" ]; then
  for r in $(grep -rl 'public static final int abc_' "$T/generated-sources/r/android/support" 2>/dev/null); do
    while read -r layout; do
      value=$(grep -m1 -oE "int ${layout}_sup=0x[0-9a-f]+" "$r" | sed 's/.*=//')
      [ -n "$value" ] && sed -i -E "s/(int ${layout}=)0x[0-9a-f]+/\1${value}/" "$r"
    done < "$T/support-renamed.txt"
  done
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.star.weidian
EOF
