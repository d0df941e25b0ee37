<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Project Report: turns the <ProjectReport> document built by the report code into an HTML page.
     The report code copies style.css into the style element below. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="US-ASCII" indent="yes"/>

<xsl:template match="/ProjectReport">
<html>
<head>
<title>Project Report - <xsl:value-of select="pName"/></title>
<style>
</style>
</head>
<body>
<div id="report">
<h3><a name="head"></a>Project Report</h3>
<p class="sub">Project: <b><xsl:value-of select="pName"/></b> - Date: <xsl:value-of select="Date"/></p>
<h5>Project</h5>
<table>
<tr><td class="label">Name</td><td><xsl:value-of select="pName"/></td></tr>
<xsl:if test="projURL"><tr><td class="label">URL</td><td><a href="{projURL}"><xsl:value-of select="projURL"/></a></td></tr></xsl:if>
<xsl:if test="projGoal"><tr><td class="label">Goal</td><td><xsl:value-of select="projGoal"/></td></tr></xsl:if>
<xsl:if test="projVers"><tr><td class="label">Version</td><td><xsl:value-of select="projVers"/></td></tr></xsl:if>
<xsl:if test="projLastUpdate"><tr><td class="label">Last updated</td><td><xsl:value-of select="projLastUpdate"/></td></tr></xsl:if>
<xsl:if test="projLastUpdatedBy"><tr><td class="label">Last updated by</td><td><xsl:value-of select="projLastUpdatedBy"/></td></tr></xsl:if>
<xsl:if test="projVersComment"><tr><td class="label">Version comment</td><td><xsl:value-of select="projVersComment"/></td></tr></xsl:if>
</table>
<h5>Schedule</h5>
<table>
<tr><th></th><th>Planned</th><th>Actual</th><th>Variance</th></tr>
<tr><td class="label">Start</td><td><xsl:value-of select="pStart"/></td><td><xsl:value-of select="aStart"/></td><td class="num"><xsl:value-of select="vStart"/> working days</td></tr>
<tr class="grayrow"><td class="label">Finish</td><td><xsl:value-of select="pFinish"/></td><td><xsl:value-of select="aFinish"/></td><td class="num"><xsl:value-of select="vFinish"/> working days</td></tr>
<tr><td class="label">Duration</td><td class="num"><xsl:value-of select="pDuration"/> days</td><td class="num"><xsl:value-of select="aDuration"/> days</td><td class="num"><xsl:value-of select="DVariance"/> days</td></tr>
<tr class="grayrow"><td class="label">Work</td><td class="num"><xsl:value-of select="tPlannedWork"/> days</td><td class="num"><xsl:value-of select="tActualWork"/> days</td><td class="num"><xsl:value-of select="tWorkVariance"/> days</td></tr>
<tr><td class="label">Cost</td><td class="num"><xsl:value-of select="Money"/><xsl:value-of select="pCost"/></td><td class="num"><xsl:value-of select="Money"/><xsl:value-of select="aCost"/></td><td class="num"><xsl:value-of select="Money"/><xsl:value-of select="CVariance"/></td></tr>
</table>
<h5>Tasks</h5>
<table>
<tr><th>In progress</th><th>Not started</th><th>Completed</th><th>Late</th><th>Total</th></tr>
<tr><td class="num"><xsl:value-of select="ipTasks"/></td><td class="num"><xsl:value-of select="nsTasks"/></td><td class="num"><xsl:value-of select="cTasks"/></td><td class="num"><xsl:value-of select="lTasks"/></td><td class="num"><xsl:value-of select="tTasks"/></td></tr>
</table>
<h5>Resources</h5>
<table>
<tr><th>People</th><th>Material</th><th>Equipment</th><th>Total</th></tr>
<tr><td class="num"><xsl:value-of select="pRes"/></td><td class="num"><xsl:value-of select="mRes"/></td><td class="num"><xsl:value-of select="eRes"/></td><td class="num"><xsl:value-of select="tRes"/></td></tr>
</table>
<h6>Created with VelraNex.</h6>
</div>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
