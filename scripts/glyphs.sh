#!/usr/bin/env bash
# 在 FontServiceImpl 调用的路径安装 fontnik build-glyphs-self 的替身：一个运行本项目编译结果中
# com.garralin.vision.stub.BuildGlyphsSelf 的脚本（fontnik 的原生构建在此不可得）。
# 需先编译（mvn compile / test / spring-boot:run 都会编译到 target/classes）。
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
TARGET="${FONTNIK_BIN:-/usr/local/lib/node_modules/fontnik/bin/build-glyphs-self}"
JAVA="$(command -v java)"
mkdir -p "$(dirname "$TARGET")"
cat > "$TARGET" <<SH
#!/bin/sh
# fontnik build-glyphs-self 的替身，由 $ROOT/scripts/glyphs.sh 安装
exec "$JAVA" -Djava.awt.headless=true -cp "$ROOT/target/classes" com.garralin.vision.stub.BuildGlyphsSelf "\$@"
SH
chmod 755 "$TARGET"
echo "glyph builder stand-in installed: $TARGET"
