#!/bin/sh
set -e
npm ci
L=target/libs C=node_modules/@capacitor/android/capacitor/src/main
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve "$L/[artifact]-[revision].[ext]"
R= P= J=
for a in $L/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  P=${P:+$P:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  J=$J:$d/classes.jar
  [ -d $d/res ] && R="$R -S $d/res"
done
find $L -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
mkdir -p target/gen target/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $L/android-all-14-robolectric-10818077.jar -S src/main/res -S $C/res $R \
  -A src/main/assets -A $C/assets -F target/app.ap_ -J target/gen --custom-package com.getcapacitor.android --extra-packages $P
echo android_resource_apk=target/app.ap_ > target/classes/com/android/tools/test_config.properties
find src/*/java $C/java target/gen -name '*.java' > target/sources
javac -d target/classes -cp "$L/*$J" @target/sources
java -cp "target/classes:$L/*$J" org.junit.runner.JUnitCore com.qualetro.peptalk.MainActivityTest
