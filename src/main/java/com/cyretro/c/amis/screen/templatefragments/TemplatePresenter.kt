/*
 * Presenter for the template fragment that implements the contract and adds no members.
 */
package com.cyretro.c.amis.screen.templatefragments

class TemplatePresenter : ITemplatePresenter {
}
