// Page script of the book pages (BookMainActivity adds it to every page).
// A quiz answer shows whether it is right; with the sound setting on (hidden input staticVariable = 1)
// the app plays the asset sound for it through JavaScriptInterface.showToast.
function answer(item, right) {
    item.className = right ? 'right' : 'wrong';
    if (document.getElementById('staticVariable').value == '1') {
        window.MyAndroid.showToast(right ? 'right.mp3' : 'wrong.mp3');
    }
}
