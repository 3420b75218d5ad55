// Bridge between the page and CSIIWebView (injected by WVJBWebViewClient when a page finishes
// loading). Messages are {handlerName, data, callbackId} from the page and
// {responseId, responseData} or {handlerName, data, callbackId} from the app.
// A native plugin is called with callHandler("<Plugin>.<Action>", params, callback),
// e.g. callHandler("CPNetwork.RequestPostForString", {Url: "...", Params: "{...}"}, cb).
;(function() {
	if (window.WebViewJavascriptBridge) {
		return;
	}
	var messagingIframe;
	var sendMessageQueue = [];
	var messageHandlers = {};
	var responseCallbacks = {};
	var uniqueId = 1;
	var defaultHandler;

	var CUSTOM_PROTOCOL_SCHEME = 'wvjbscheme';
	var QUEUE_HAS_MESSAGE = '__WVJB_QUEUE_MESSAGE__';

	function init(messageHandler) {
		defaultHandler = messageHandler;
	}

	function send(data, responseCallback) {
		doSend({ data: data }, responseCallback);
	}

	function registerHandler(handlerName, handler) {
		messageHandlers[handlerName] = handler;
	}

	function callHandler(handlerName, data, responseCallback) {
		doSend({ handlerName: handlerName, data: data }, responseCallback);
	}

	function doSend(message, responseCallback) {
		if (responseCallback) {
			var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
			responseCallbacks[callbackId] = responseCallback;
			message.callbackId = callbackId;
		}
		sendMessageQueue.push(message);
		messagingIframe.src = CUSTOM_PROTOCOL_SCHEME + '://' + QUEUE_HAS_MESSAGE;
	}

	function _fetchQueue() {
		var messageQueueString = JSON.stringify(sendMessageQueue);
		sendMessageQueue = [];
		return messageQueueString;
	}

	function _dispatchMessageFromJava(messageJSON) {
		var message = JSON.parse(messageJSON);
		var responseCallback;
		if (message.responseId) {
			responseCallback = responseCallbacks[message.responseId];
			if (!responseCallback) {
				return;
			}
			responseCallback(message.responseData);
			delete responseCallbacks[message.responseId];
		} else {
			if (message.callbackId) {
				var callbackResponseId = message.callbackId;
				responseCallback = function(responseData) {
					doSend({ responseId: callbackResponseId, responseData: responseData });
				};
			}
			var handler = defaultHandler;
			if (message.handlerName) {
				handler = messageHandlers[message.handlerName];
			}
			try {
				if (handler) {
					handler(message.data, responseCallback);
				}
			} catch (exception) {
				if (typeof console != 'undefined') {
					console.log('WebViewJavascriptBridge: WARNING: javascript handler threw.', message, exception);
				}
			}
		}
	}

	function _handleMessageFromJava(messageJSON) {
		setTimeout(function() {
			_dispatchMessageFromJava(messageJSON);
		});
	}

	window.WebViewJavascriptBridge = {
		init: init,
		send: send,
		registerHandler: registerHandler,
		callHandler: callHandler,
		_fetchQueue: _fetchQueue,
		_handleMessageFromJava: _handleMessageFromJava
	};

	messagingIframe = document.createElement('iframe');
	messagingIframe.style.display = 'none';
	document.documentElement.appendChild(messagingIframe);

	var readyEvent = document.createEvent('Events');
	readyEvent.initEvent('WebViewJavascriptBridgeReady');
	readyEvent.bridge = WebViewJavascriptBridge;
	document.dispatchEvent(readyEvent);
})();
