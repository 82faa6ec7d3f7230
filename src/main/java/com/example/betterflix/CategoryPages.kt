package com.example.betterflix

// ─────────────────────────────────────────────
// STATE
// ─────────────────────────────────────────────

// Kategorien ohne Eintrag beginnen bei Seite 1
internal val categoryPages = mutableMapOf<String, Int>().withDefault { 1 }
