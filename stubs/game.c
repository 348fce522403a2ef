/* Stand-in for the game's native library (libgame.so): Cocos2d-x and its Lua runtime are not rebuilt. */
