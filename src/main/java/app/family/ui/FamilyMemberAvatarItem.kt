/*
 * Describes one member in the family avatar list with leader and admin flags; hashCode and
 * toString are overridden, while equals stays the data-class default.
 */
package app.family.ui

/**
 * 家族成员头像列表中的单个数据项。
 */
internal data class FamilyMemberAvatarItem(
    /**
     * 头像图片 URL。
     */
    val avatarUrl: String,
    /**
     * 该成员对应的 userId。
     */
    val userId: Int,
    /**
     * 当前成员是否是族长。
     */
    val isLeader: Boolean,
    /**
     * 当前成员是否是管理员。
     */
    val isAdmin: Boolean
) {
    /**
     * Folds userId, avatarUrl, isLeader and isAdmin with the factor 31; equals compares the same
     * four fields, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + isLeader.hashCode()
        return 31 * result + isAdmin.hashCode()
    }

    override fun toString(): String =
        "FamilyMemberAvatarItem(userId=$userId, avatarUrl=$avatarUrl, isLeader=$isLeader, isAdmin=$isAdmin)"
}
