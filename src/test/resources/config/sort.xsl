<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/a">
		<ul><xsl:for-each select="i"><xsl:sort select="."/><li><xsl:value-of select="."/></li></xsl:for-each></ul>
	</xsl:template>
</xsl:stylesheet>
