package app.mapper

import profile.model.ProfileSubject
import profile.model.ProfileType

/** Maps the `sub` of the authorize response to the stored profile subject. */
object SubjectMapper {
    fun fromSub(sub: String): ProfileSubject = ProfileSubject(sub)
}

/**
 * Maps the organization `type` of the authorize response. A missing type is kept as empty text,
 * as the other missing fields of that response are.
 */
object OrganizationMapper {
    fun fromType(type: String?): ProfileType = ProfileType.fromId(type.orEmpty())
}
