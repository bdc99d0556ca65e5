# Maven runs this: AAR classes, resources.ap_ and R
cd target
res=(-S ../src/main/res)
for aar in aar/*.aar; do
  d=${aar%.aar}
  unzip -qo $aar -d $d && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res+=(-S $d/res) && sed -i 's/<id name=/<item type="id" name=/g' $d/res/values/values.xml 2>/dev/null
  [ -s $d/R.txt ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
mkdir -p gen
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -J gen -F resources.ap_ --extra-packages ${pkgs#:} && javac -nowarn -d classes $(find gen -name R.java)
