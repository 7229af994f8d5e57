/*
 * Marker interface for models; it declares no members.
 */
package com.gardalix.base.mvp.base

interface IModel
