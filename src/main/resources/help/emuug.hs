<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0" xml:lang="ja">
  <title>JR100エミュレータ ヘルプ</title>
  <maps>
    <homeID>top</homeID>
    <mapref location="emuug.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>目次</label>
    <type>javax.help.TOCView</type>
    <data>emuugTOC.xml</data>
  </view>
</helpset>
