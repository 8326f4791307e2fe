/*
 * On success, adds the item's file to the browser's path history and makes it the static current
 * folder shared by browsers. It then posts the update runnable to the UI handler; a failure
 * changes nothing.
 */
package com.artifex.sonui;

class FileAddCallback implements AppFile.CompletionCallback {
    final FileBrowser browser;
    final ChooseDocItem item;

    FileAddCallback(FileBrowser browser, ChooseDocItem item) {
        this.browser = browser;
        this.item = item;
    }

    @Override
    public void onComplete(boolean success) {
        if (success) {
            browser.pathHistory.add(item.file);
            FileBrowser.currentFolder = item.file;
            browser.uiHandler.post(browser.updateRunnable);
        }
    }
}
