#!/usr/bin/env bash
# Copies src/main/java into target/src, leaving out the first-commit files named in
# build/pending.txt (one path under src/main/java a line; # starts a comment). The build
# compiles target/src, so a pending file waits outside it until it and all it needs compile.
set -euo pipefail
OUT=target/src
rm -rf "$OUT"; mkdir -p "$OUT"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > target/all-sources.txt
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build/pending.txt | sort -u > target/pending-sorted.txt
comm -23 target/all-sources.txt target/pending-sorted.txt | (cd src/main/java && xargs -r cp --parents -t "../../../$OUT")
