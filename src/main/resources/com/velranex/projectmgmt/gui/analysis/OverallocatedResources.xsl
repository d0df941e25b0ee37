<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Overallocated Resources: turns the <OverallocatedResources> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/OverallocatedResources">
<html>
<head>
<title>Overallocated Resources - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Overallocated Resources</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<p>People who are allocated more than 100% on some working days. Tasks in red run on such days.</p>
<xsl:choose>
<xsl:when test="OR">
<xsl:for-each select="OR">
<xsl:variable name="res" select="."/>
<h5><xsl:value-of select="Name"/></h5>
<table>
<tr><th>Task</th><th>Allocation</th><th>Start</th><th>Finish</th></tr>
<xsl:for-each select="TSK">
<xsl:variable name="i" select="position()"/>
<tr><xsl:if test="position() mod 2 = 0"><xsl:attribute name="class">grayrow</xsl:attribute></xsl:if>
<td><span class="{Color}"><xsl:value-of select="Task"/></span></td>
<td class="num"><span class="{$res/ALLOC[$i]/Color}"><xsl:value-of select="$res/ALLOC[$i]/PerAlloc"/>%</span></td>
<td><span class="{$res/STR[$i]/Color}"><xsl:value-of select="$res/STR[$i]/Start"/></span></td>
<td><span class="{$res/END[$i]/Color}"><xsl:value-of select="$res/END[$i]/End"/></span></td>
</tr>
</xsl:for-each>
</table>
</xsl:for-each>
</xsl:when>
<xsl:otherwise><p class="none">No person is overallocated.</p></xsl:otherwise>
</xsl:choose>
<p><b>Overallocated resources: <xsl:value-of select="ResCount"/></b></p>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
