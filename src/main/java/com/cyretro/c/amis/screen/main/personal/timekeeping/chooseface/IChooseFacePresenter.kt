/*
 * Declares a presenter class with no members that only implements IBasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface

import com.cyretro.c.amis.base.IBasePresenter

class IChooseFacePresenter : IBasePresenter
