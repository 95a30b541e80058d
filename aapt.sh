#!/bin/bash
# Run by Maven (exec-maven-plugin): puts the classes of the AARs that Maven copied to target/aar
# into target/classes, links the app's resources with theirs using Debian's aapt (v1, framework
# API 29) into target/res.apk, and compiles the R classes that aapt makes.
set -e
T=target
rm -rf $T/x $T/gen && mkdir -p $T/x $T/gen $T/classes
res=() pk=()
for a in $T/aar/*.aar; do
  d=$T/x/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $d/res ] || continue
  res+=(-S $d/res)
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  rm -f $d/res/layout*/{material_timepicker,material_timepicker_dialog,material_clockface_view,material_radial_view_group,design_bottom_sheet_dialog,m3_side_sheet_dialog}.xml
done
# Rewrites that aapt v1 needs in the AARs' resources
perl -i -pe 'BEGIN { for $f (@ARGV) { open F, $f; while (<F>) { $m{$1} = $2 while /<macro name="([^"]+)">([^<]*)<\/macro>/g } } }
  1 while s/\@macro\/(\w+)/$m{$1}/;
  s/<macro name=.*?<\/macro>//g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/"\@id\//"\@+id\//g if $ARGV =~ /\/layout/;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
  s/<dimen name="([^"]+)">([-\d.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
  $_ = "" if /drawerLayoutStyle/' $(find $T/x -path '*/res/*' -name '*.xml')
aapt package -f -m --auto-add-overlay --max-res-version 29 -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/gen -F $T/res.apk --extra-packages $(IFS=:; echo "${pk[*]}")
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
