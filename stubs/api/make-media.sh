#!/bin/sh
# Stand-in media for the template API: rebuilds files/ (previews, thumbnails, template archives)
# from ffmpeg's lavfi sources and the system_log files under templates/. Needs ffmpeg and zip
# (Debian packages ffmpeg, zip; fonts-dejavu-core for the digits on the picture cards).
set -eu
cd "$(dirname "$0")"
FONT=/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf
FF="ffmpeg -hide_banner -loglevel error -y -nostdin"
OUT=files
mkdir -p "$OUT"
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT

# card W H COLOUR DIGIT FILE: a plain colour card with a big digit in the middle.
card() {
    text=""
    if [ -f "$FONT" ]; then
        text=",drawtext=fontfile=$FONT:text=$4:fontsize=$(($2 / 2)):fontcolor=white:x=(w-tw)/2:y=(h-th)/2"
    fi
    $FF -f lavfi -i "color=c=$3:s=$1x$2:d=1$text" -frames:v 1 -q:v 10 "$5"
}

# template NAME W H: preview mp4, thumbnail jpg and archive zip for one template.
template() {
    name=$1; w=$2; h=$3
    dir="$TMP/$name"
    mkdir -p "$dir"
    $FF -f lavfi -i "testsrc=size=${w}x${h}:rate=25:duration=3" -f lavfi -i "sine=frequency=440:duration=3" \
        -c:v libx264 -preset veryslow -crf 38 -pix_fmt yuv420p -c:a aac -b:a 32k \
        -map_metadata -1 -movflags +faststart "$OUT/preview_$name.mp4"
    $FF -ss 1 -i "$OUT/preview_$name.mp4" -frames:v 1 -vf "scale=$((w / 2)):$((h / 2))" -q:v 8 "$OUT/thumb_$name.jpg"
    cp "$OUT/preview_$name.mp4" "$dir/output.mp4"
    card "$w" "$h" "0xE91E63" 1 "$dir/image1.jpg"
    card "$w" "$h" "0x3F51B5" 2 "$dir/image2.jpg"
    cp "templates/$name/system_log" "$dir/system_log"
    rm -f "$OUT/template_$name.zip"
    touch -t 202401010000 "$dir"/*   # fixed times keep the archive byte-identical between runs
    (cd "$dir" && zip -q -X -j "$OLDPWD/$OUT/template_$name.zip" output.mp4 image1.jpg image2.jpg system_log)
}

template portrait 540 960
template landscape 960 540
ls -l "$OUT"
