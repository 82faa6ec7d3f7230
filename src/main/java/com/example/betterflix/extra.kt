/*
 * Declares an empty activity subclass that inherits all AppCompatActivity behavior unchanged.
 */
package com.example.betterflix

import androidx.appcompat.app.AppCompatActivity

class extra : AppCompatActivity()
