/*
 * Declares an empty class with no members, state or behavior.
 */
package com.bellalor.www.activity.publish

class DataHelper
