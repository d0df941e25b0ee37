<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Resource Report: turns the <ResourceReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/ResourceReport">
<html>
<head>
<title>Resource Report - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Resource Report</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<xsl:choose>
<xsl:when test="RR">
<table>
<tr><th>ID</th><th>Name</th><th>Initials</th><th>Type</th><th>Email</th><th>Max Units</th><th>Standard Rate</th><th>Overtime Rate</th><th>Cost per Use</th><th>Accrue At</th><th>Notes</th></tr>
<xsl:for-each select="RR">
<tr><xsl:if test="position() mod 2 = 0"><xsl:attribute name="class">grayrow</xsl:attribute></xsl:if>
<td class="num"><xsl:value-of select="ID"/></td>
<td><xsl:value-of select="Name"/></td>
<td><xsl:value-of select="Init"/></td>
<td><xsl:value-of select="Type"/></td>
<td><xsl:value-of select="Email"/></td>
<td class="num"><xsl:value-of select="MU"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="SR"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="OR"/></td>
<td class="num"><xsl:value-of select="Money"/><xsl:value-of select="CU"/></td>
<td><xsl:value-of select="A"/></td>
<td><xsl:value-of select="Note"/></td>
</tr>
</xsl:for-each>
</table>
</xsl:when>
<xsl:otherwise><p class="none">The resource pool is empty.</p></xsl:otherwise>
</xsl:choose>
<p><b>Resources: <xsl:value-of select="nresource"/></b></p>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
