/*
 * Mutable tree node extending BaseEntity: nodes link to parents through parentId, level may be
 * null, and the checked, expanded and back-action flags start false.
 */
package com.cyretro.c.amis.data.entities.propose

import com.cyretro.c.amis.customview.recycleviews.BaseEntity

class MultiLevelTreeModel(
    var keyId: String? = null,
    var keyCode: String? = null,
    var value: String? = null,
    var level: Int? = null,
    var isParent: Boolean = false,
    var isChecked: Boolean = false,
    var parentId: String? = null,
    var isExpand: Boolean = false,
    var isActionBack: Boolean = false,
) : BaseEntity()
