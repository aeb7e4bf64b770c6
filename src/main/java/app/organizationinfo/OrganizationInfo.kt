package app.organizationinfo

import app.content.TextContent

/**
 * The organization datasets of a verifier, as GET {webReaderUrl}/api/mobile/organizationInfo
 * returns them (raw text). Not AuthorizationResult.OrganizationInfo (name and type).
 */
data class OrganizationInfo(val content: TextContent)
