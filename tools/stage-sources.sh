#!/usr/bin/env bash
# Copies src/main/java into target/app-src, leaving out the files listed in
# build-excludes.txt (one path a line, relative to the project; '#' starts a comment).
# The compilers read target/app-src, so a listed file stays in the repo but out of the build.
set -euo pipefail
T=target; OUT="$T/app-src"
rm -rf "$OUT"; mkdir -p "$OUT"
# Class files of an earlier build would let a file that names an excluded class still compile.
[ ! -d "$T/classes" ] || find "$T/classes" -name '*.class' -delete
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | LC_ALL=C sort) > "$T/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e 's|^src/main/java/||' build-excludes.txt | LC_ALL=C sort -u > "$T/excluded-sources.txt"
LC_ALL=C comm -23 "$T/all-sources.txt" "$T/excluded-sources.txt" > "$T/staged-sources.txt"
tar -C src/main/java -cf - -T "$T/staged-sources.txt" | tar -C "$OUT" -xf -
echo "stage-sources: $(wc -l < "$T/staged-sources.txt") of $(wc -l < "$T/all-sources.txt") files staged"
# Room's processor (javac) generates the database implementation from the compiled Kotlin class,
# which javac is given by name once it is in the build.
db=com/health/liaoyu/new_liaoyu/room/database/LyRoomDatabase
if [ -f "$OUT/$db.kt" ]; then printf %s "${db//\//.}"; else printf %s -Xlint:none; fi > "$T/javac-room.args"
