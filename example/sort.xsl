<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/items">
		<items>
			<xsl:for-each select="item">
				<xsl:sort select="."/>
				<item><xsl:value-of select="."/></item>
			</xsl:for-each>
		</items>
	</xsl:template>
</xsl:stylesheet>
