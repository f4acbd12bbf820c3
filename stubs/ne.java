// Stand-in for the game's block class.
class ne {
}
