package unnamed;

// a screen that takes typed text
interface InputScreen {
}
