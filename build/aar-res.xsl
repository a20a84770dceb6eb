<?xml version="1.0" encoding="UTF-8"?>
<!-- Rewrites one resource file of an AAR library into a form that Debian's aapt 1 reads
     (the libraries ship resources for aapt2). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:android="http://schemas.android.com/apk/res/android">
  <xsl:param name="macros"/>
  <xsl:variable name="macro-doc" select="document($macros)"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <!-- <id name> becomes <item type="id"> -->
  <xsl:template match="/resources/id">
    <item type="id" name="{@name}"/>
  </xsl:template>

  <!-- macros: the definitions go, each use takes the value -->
  <xsl:template match="/resources/macro"/>
  <xsl:template name="value">
    <xsl:param name="v"/>
    <xsl:choose>
      <xsl:when test="starts-with($v, '@macro/')">
        <xsl:call-template name="value">
          <xsl:with-param name="v" select="normalize-space($macro-doc/resources/macro[@name = substring-after($v, '@macro/')])"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:when test="starts-with($v, '@android:color/system_')">@android:color/darker_gray</xsl:when>
      <xsl:when test="starts-with($v, '@id/') and not(/resources)">@+id/<xsl:value-of select="substring-after($v, '@id/')"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="$v"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="text()[starts-with(normalize-space(.), '@macro/') or starts-with(normalize-space(.), '@android:color/system_')]">
    <xsl:call-template name="value"><xsl:with-param name="v" select="normalize-space(.)"/></xsl:call-template>
  </xsl:template>
  <xsl:template match="@*[starts-with(., '@macro/') or starts-with(., '@android:color/system_') or starts-with(., '@id/')]">
    <xsl:attribute name="{name()}" namespace="{namespace-uri()}">
      <xsl:call-template name="value"><xsl:with-param name="v" select="."/></xsl:call-template>
    </xsl:attribute>
  </xsl:template>

  <!-- in a declare-styleable: android: attrs take no format, and an attr stands once -->
  <xsl:template match="declare-styleable/attr">
    <xsl:variable name="n" select="@name"/>
    <xsl:if test="not(preceding-sibling::attr[@name = $n])">
      <xsl:choose>
        <xsl:when test="$n = 'android:lStar'"><attr name="android_lStar" format="float"/></xsl:when>
        <xsl:when test="starts-with($n, 'android:')"><attr name="{$n}"/></xsl:when>
        <xsl:otherwise><xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy></xsl:otherwise>
      </xsl:choose>
    </xsl:if>
  </xsl:template>

  <!-- android:lStar is newer than API 29: dropped outside declare-styleable -->
  <xsl:template match="@android:lStar"/>
  <xsl:template match="style/item[@name = 'android:lStar']"/>

  <!-- the platform splash screen attributes (API 31) are newer than API 29: dropped -->
  <xsl:template match="style/item[starts-with(@name, 'android:windowSplashScreen')]"/>
  <!-- "always" for the display cutout mode came with API 30 -->
  <xsl:template match="style/item[@name = 'android:windowLayoutInDisplayCutoutMode'][normalize-space(.) = 'always']"/>

  <!-- a percentage dimen is a fraction -->
  <xsl:template match="/resources/dimen[contains(., '%')]">
    <item type="dimen" format="fraction" name="{@name}"><xsl:value-of select="."/></item>
  </xsl:template>
</xsl:stylesheet>
