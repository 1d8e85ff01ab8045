/*
 * Empty view contract for the template fragment, extending the base interface.
 */
package com.cyretro.c.amis.screen.templatefragments

import com.cyretro.c.amis.base.IBaseView

interface ITemplateView : IBaseView {
}
