#!/usr/bin/env bash
# Runs in Maven's process-classes phase (pom.xml): arouter-compiler over the compiled classes that carry
# ARouter's @Route or @Autowired (target/route-classes.txt, from build/prepare.sh), Kotlin and Java in one
# run; it puts the route and Autowired classes into target/classes. $1: the compile class path.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -s target/route-classes.txt ] || exit 0
mkdir -p target/generated-sources/arouter
# arouter-compiler looks up the support library's Fragment as well as the platform's.
unzip -qo target/plugins/support-fragment.aar classes.jar -d target/plugins/support-fragment
processors=$(unzip -p "$(tr ':' '\n' <<< "$1" | grep arouter-compiler)" META-INF/services/javax.annotation.processing.Processor | paste -sd, -)
javac -nowarn -Xlint:-options -source 8 -target 8 -implicit:none -cp "$1:target/plugins/support-fragment/classes.jar" -processor "$processors" -AAROUTER_MODULE_NAME=app \
  -s target/generated-sources/arouter -d target/classes @target/route-classes.txt
