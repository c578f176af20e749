#!/usr/bin/env bash
# Explodes the AARs that dependency:build-classpath listed, puts their classes on the class path,
# compiles app + AAR resources with aapt v1, writes R.java for the app and for each AAR package.
# usage: aar-aapt.sh <basedir> <build dir> <framework apk/jar for aapt -I> "<other packages that import the app's R>"
set -euo pipefail
B=$1; T=$2; FW=$3; EXTRA=${4:-}; X=$T/aar/exploded; GEN=$T/generated-sources/aapt
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/aapt" "$T/aar/ids/res/values"
cat > "$T/aar/fixups.pl" <<'PL'
# aapt2-only syntax in an AAR's res/ -> what aapt v1 takes (run as perl -0pi, whole files)
our %m; BEGIN { for my $f (grep { m{/values[^/]*/} } @ARGV) { local $/; open my $h, '<', $f or die;
  my $s = <$h>; $m{$1} = $2 while $s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs } }
for my $i (1..5) { s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }   # inline <macro>s
s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                       # <id name=x/>
s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:[^"]+")}{$1$2}g;           # android:x with a format
s{(<attr\b[^>]*\bname="android:[^"]+")\s+format="[^"]*"}{$1}g;
s{<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>}{<item type="dimen" name="$1" format="fraction">$2</item>}g;
PL
cat > "$T/aar/lib-r.awk" <<'AWK'
# R.java for one library package: the symbols of its R.txt(s), with the ids from the app's R.txt
FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
{ k = $2 " " $3; if (!(k in val) || seen[k]++) next
  if (!($2 in body)) order[n++] = $2
  body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
END { print "package " pkg ";\npublic final class R {\n  private R() {}"
  for (i = 0; i < n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
  print "}" }
AWK
explode() {   # $1 = .aar; echoes its exploded dir (unzipped and fixed once)
  local d=$X/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ] || [ "$1" -nt "$d/.done" ]; then
    rm -rf "$d"; unzip -q -o "$1" -d "$d"
    if [ -d "$d/res" ]; then find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi "$T/aar/fixups.pl"; fi
    touch "$d/.done"
  fi
  echo "$d"; }
unjar() { local j; for j in "$1/classes.jar" "$1"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi; done; }
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
mapfile -t MAIN < <(tr ':' '\n' < "$T/aar/main.path" | sed '/^$/d')
mapfile -t ALL < <(tr ':' '\n' < "$T/aar/test.path" | sed '/^$/d')
APP_PKG=$(pkg_of "$B/src/main/AndroidManifest.xml"); RES=("$B/src/main/res"); PKGS=()
for a in "${MAIN[@]}"; do                       # compile/runtime AARs -> target/classes
  d=$(explode "$a"); unjar "$d" "$T/classes"
  if [ -d "$d/res" ]; then RES+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(pkg_of "$d/AndroidManifest.xml") $d/R.txt"); fi
done
for a in "${ALL[@]}"; do                        # test-only AARs (androidx.test:monitor) -> target/test-classes
  case " ${MAIN[*]} " in *" $a "*) ;; *) unjar "$(explode "$a")" "$T/test-classes";; esac
done
# aapt v1 needs an id declared before a layout says @id/x (aapt2 doesn't): declare them all
{ echo '<resources>'; { grep -rhoE --include='*.xml' '@\+?id/[A-Za-z0-9_.]+' "${RES[@]}" || true; } \
    | sed -E 's/^@\+?id\///' | sort -u | sed 's/.*/<item type="id" name="&"\/>/'; echo '</resources>'
} > "$T/aar/ids/res/values/aar_ids.xml"
RES+=("$T/aar/ids/res"); SARGS=(); for r in "${RES[@]}"; do SARGS+=(-S "$r"); done
AARGS=(); if [ -d "$B/src/main/assets" ]; then AARGS=(-A "$B/src/main/assets"); fi
rm -rf "$GEN"; mkdir -p "$GEN"
# -S: first wins (app res, then AARs in class-path order); --auto-add-overlay adds what later dirs bring
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  "${SARGS[@]}" "${AARGS[@]}" -J "$GEN" --output-text-symbols "$T/aapt" -F "$T/aapt/resources.ap_"
LIBS=$(printf '%s\n' "${PKGS[@]}" | cut -d' ' -f1 | sort -u | grep -vx "$APP_PKG")
for p in $LIBS; do
  mkdir -p "$GEN/${p//.//}"
  awk -v pkg="$p" -f "$T/aar/lib-r.awk" "$T/aapt/R.txt" $(printf '%s\n' "${PKGS[@]}" | awk -v p="$p" '$1==p{print $2}') \
    > "$GEN/${p//.//}/R.java"
done
for p in $EXTRA; do                            # the app's R under each other package the code imports it from
  mkdir -p "$GEN/${p//.//}"; sed "s/^package .*;/package $p;/" "$GEN/${APP_PKG//.//}/R.java" > "$GEN/${p//.//}/R.java"
done
echo "aar-aapt: ${#MAIN[@]} AARs (+$(( ${#ALL[@]} - ${#MAIN[@]} )) test-only), R.java for $APP_PKG and $(echo "$LIBS" | wc -w) AAR packages"
